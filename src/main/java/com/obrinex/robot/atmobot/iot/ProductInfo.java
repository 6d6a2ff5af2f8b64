/*
 * Product identity strings: id, name, model and version.
 */
package com.obrinex.robot.atmobot.iot;

public class ProductInfo {
    public String id;
    public String name;
    public String model;
    public String version;
}
