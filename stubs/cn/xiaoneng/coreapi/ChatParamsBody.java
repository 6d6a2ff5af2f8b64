// Stand-in for the Xiaoneng customer-service chat SDK (not served by any registry).
package cn.xiaoneng.coreapi;

/** Stand-in for the Xiaoneng chat start parameters (SDK not served). */
public class ChatParamsBody {
    public String startPageTitle;
    public String startPageUrl;
}
