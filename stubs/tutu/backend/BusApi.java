/* Part of the backend stand-in (see Backend): bus lines, their orders and passengers (user/busline/..., user/user_linkman/...). */
package tutu.backend;

final class BusApi implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
