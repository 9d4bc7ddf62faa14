/*
 * Holds the login, kernel and data server hosts and ports plus an SSL flag, loads them from config
 * settings, and builds http or https URLs from them. The hosts are empty or null until loadServers
 * runs or a setter fills them. The setters update the fields and write the config at the same
 * time. useSsl is not read back by loadServers; it is only written per login host by setUseSsl.
 */
package app.data;

import android.text.TextUtils;

import com.garmefen.garmefen.AppMain;

public final class LoginServerConfig {
  public int kernelPort;
  public String kernelServer;
  public String dataServer;
  public int dataPort;
  public String loginServer;
  public int loginPort;
  public boolean useSsl;


  public final String dataUrl(String path) {
    // An empty dataServer falls back to the login_server setting and keeps that value in the
    // field, so later calls reuse it. dataPort is not changed.
    if (TextUtils.isEmpty(dataServer)) {
      dataServer = (String) AppMain.instance.prefs.getFromConfig("login_server", "");
    }
    return (useSsl ? "https://" : "http://") + dataServer + ":" + dataPort + path;
  }
  public final String loginUrl(String path) {
    // There is no fallback here: a null loginServer appears as the text "null" in the URL.
    return (useSsl ? "https://" : "http://") + loginServer + ":" + loginPort + path;
  }

  public final void loadServers() {
    loginServer = (String) AppMain.instance.prefs.getFromConfig("login_server", "");
    // Ports are stored as strings, so a non-numeric value makes parseInt throw
    // NumberFormatException. The defaults are 6800 for login, 6866 for kernel and 6888 for data.
    loginPort = Integer.parseInt((String) AppMain.instance.prefs.getFromConfig("login_port",
      String.valueOf(6800)));
    kernelServer = (String) AppMain.instance.prefs.getFromConfig("kernel_server", "");
    kernelPort = Integer.parseInt((String) AppMain.instance.prefs.getFromConfig("kernel_port",
      String.valueOf(6866)));
    dataServer = (String) AppMain.instance.prefs.getFromConfig("data_server", "");
    dataPort = Integer.parseInt((String) AppMain.instance.prefs.getFromConfig("data_port",
      String.valueOf(6888)));
  }
  public final void setDataServer(final int port, final String server) {
    String prop;
    // server must be non-null because trim is called on it. Blank input reuses loginServer, so the
    // data server defaults to the login host.
    if (TextUtils.isEmpty(server.trim())) {
      prop = loginServer;
    } else {
      prop = server.trim();
    }
    this.dataServer = prop;
    this.dataPort = port;
    // The config entries written here are the ones loadServers reads back.
    AppMain.instance.prefs.putConfigValue("data_server", prop);
    AppMain.instance.prefs.putConfigValue("data_port", String.valueOf(port));
  }
  public final void setKernelServer(final int port, final String server) {
    String prop;
    // The same rule applies as for the data server: server must be non-null, and blank input falls
    // back to loginServer.
    if (TextUtils.isEmpty(server.trim())) {
      prop = loginServer;
    } else {
      prop = server.trim();
    }
    this.kernelServer = prop;
    this.kernelPort = port;
    AppMain.instance.prefs.putConfigValue("kernel_server", prop);
    AppMain.instance.prefs.putConfigValue("kernel_port", String.valueOf(port));
  }
  public final void setUseSsl(final boolean ssl) {
    this.useSsl = ssl;
    if (loginServer != null && !loginServer.isEmpty()) {
      // The SSL choice is keyed per login host; for example, host "h" stores "h_usessl" as "1" or
      // "0". With no login host, only the field changes.
      String key = loginServer + "_usessl";
      AppMain.instance.prefs.putConfigValue(key, ssl ? "1" : "0");
    }
  }

  // Other names the callers use: every /api/v12 path is served by the login server.
  public final String buildUrl(String path) { return loginUrl(path); }
  /**
   * Like buildUrl, this and the next three methods only forward to loginUrl.
   */
  public final String pathUrl(String path) { return loginUrl(path); }
  public final String apiUrl(String path) { return loginUrl(path); }
  public final String getApiUrl(String path) { return loginUrl(path); }
  public final String getUrl(String path) { return loginUrl(path); }
  /**
   * load and loadDefaults both only call loadServers, so the defaults come from there.
   */
  public final void load() { loadServers(); }
  public final void loadDefaults() { loadServers(); }
  /**
   * Forwards to setUseSsl, so the per-host config write happens here too.
   */
  public final void setSsl(boolean ssl) { setUseSsl(ssl); }
}
