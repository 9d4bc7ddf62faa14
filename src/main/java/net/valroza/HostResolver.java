/*
 * Resolves host to an InetAddress on its own thread, so a caller can join with a timeout; the
 * result is stored under the object's lock and read back as a numeric address string, or null if
 * resolution failed or has not finished.
 */
package net.valroza;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 同进程、非跨进程的域名解析辅助线程。
 * 在 synchronized 区段读写 address，避免内存可见性问题。
 */
public final class HostResolver extends Thread {

    public String host;
    public InetAddress address;

    public final synchronized String getAddress() {
        return address != null ? address.getHostAddress() : null;
    }

    @Override
    public final void run() {
        try {
            InetAddress resolved = InetAddress.getByName(host);
            synchronized (this) {
                address = resolved;
            }
        } catch (UnknownHostException ignored) {
        }
    }
}
