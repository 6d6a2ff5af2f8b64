package com.obrinex.robot.robot.module.map.bean;

/**
 * Map view modes. The virtual wall has separate default modes for idle and cleaning.
 */
public enum MapMode {
    BASIC,//基本模式
    AREA_SELECT,//区域选择模式
    AREA_CLEANING,//区域清扫模式
    CUSTOM,//自定义清扫模式
    CUSTOM_DRAWING,//自定义清扫制图模式
    CUSTOM_CLEANING,//自定义清扫清扫模式
    VWALL_DEFAULT_IDLE, //静止状态下的虚拟墙默认模式
    VWALL_DEFAULT_CLEANING,//清扫状态下的虚拟墙默认模式
    VWALL_DRAWING,//虚拟墙绘制模式
    VWALL_EDITING,//虚拟墙编辑模式
    SPOT_DRAWING,//固定路线绘制模式
    MAP_LOADING;//地图数据加载中
}
