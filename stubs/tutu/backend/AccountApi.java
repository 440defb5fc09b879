/* Part of the backend stand-in (see Backend): accounts, tokens, the user, pages and the QiNiu upload (common/..., user/user/..., mobile/...). */
package tutu.backend;

final class AccountApi implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
