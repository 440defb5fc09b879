/* Part of the backend stand-in (see Backend): balance payments, recharge, bank pay page, fuel card (user/account/..., user/guangdapay/..., user/user/fuel_info, user/order/fuel/...). */
package tutu.backend;

final class MoneyApi implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
