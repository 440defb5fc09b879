/* Part of the backend stand-in (see Backend): cities and self-drive rental (user/area, user/car/rent/..., user/rent/order/...). */
package tutu.backend;

final class RentalApi implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
