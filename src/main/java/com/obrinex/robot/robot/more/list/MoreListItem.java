/*
 * Describes one row of the more list: its layout id as view type, a key, the row, activity and
 * screen classes, any of which may be null, and a route key.
 */
package com.obrinex.robot.robot.more.list;

public class MoreListItem implements Cloneable{
    public int viewType;
    public String key;

    public Class itemClass;
    public Class activityClass;

    public String routeKey;
    public Class vmClass;
    
    public int position;

    public MoreListItem(int viewType, String key, Class itemClass, Class activityClass, String routeKey, Class vmClass){
       this.viewType = viewType;
       this.key = key;
       this.itemClass = itemClass;
       this.activityClass = activityClass;
       this.routeKey = routeKey;
       this.vmClass = vmClass;
   }

    @Override
    protected MoreListItem clone() {
        try {
            return (MoreListItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

}
