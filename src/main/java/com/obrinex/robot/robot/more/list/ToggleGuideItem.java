/*
 * Guide item with fixed defaults for order, title, place and highlight, plus an enabled flag that
 * is false unless set.
 */
package com.obrinex.robot.robot.more.list;

public class ToggleGuideItem extends GuideItem{
        protected boolean enabled=false;

        public void setEnabled(boolean enable){
            enabled=enable;
        }

        public ToggleGuideItem(boolean enable){
            super(0,"",null,false);
            enabled=enable;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public ToggleGuideItem() {
        super(0,"",null,false);
        }

    }
