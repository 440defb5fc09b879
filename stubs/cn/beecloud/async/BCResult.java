// Stand-in for BeeCloud (cn.beecloud, not served by any registry): the result handed to a
// BCCallback.
package cn.beecloud.async;

public interface BCResult {
}
