/* Part of the backend stand-in (see Backend): invoices and push messages (user/invoice/..., user/pushmsg/...). */
package tutu.backend;

final class MoreApi implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
