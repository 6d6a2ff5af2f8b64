// Stand-in for the Xiaoneng customer-service chat SDK (not served by any registry).
package cn.xiaoneng.uiapi;

/** Stand-in for the Xiaoneng chat SDK's extra-function kinds (SDK not served). */
public enum EPlusFunctionType {
    DEFAULT_VIDEO
}
