// Stand-in for BeeCloud (cn.beecloud, not served by any registry): receives the answer to a
// payment request.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
