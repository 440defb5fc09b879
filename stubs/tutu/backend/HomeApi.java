/* Part of the backend stand-in (see Backend): home modules, banner, special car prices and orders (common/user/model, user/car/special/..., user/special/order/...). */
package tutu.backend;

final class HomeApi implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
