/*
 * Holds the two endpoint paths, both relative, with no leading slash, and under the same
 * Global_APPBuried/ prefix.
 */
package com.obrinex.bigdatapoint.network.retrofit.api;

public final class ApiPaths {

    private final static String PREFIX = "Global_APPBuried/";

    final static String API_PATH = PREFIX + "api";

    final static String FORWARD_PATH = PREFIX + "Global_BigDataDomainForwardAPI";
}
