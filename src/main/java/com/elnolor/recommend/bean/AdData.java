/*
 * Describes one ad location: its id, display category and rule, and the ordered list of resources
 * shown there.
 */
package com.elnolor.recommend.bean;

import java.util.List;

public class AdData {
    private String display_rule;
    private String loc_display_category;
    private String loc_id;
    private List<Resource> resource;

    /**
     * Two entries are equal when loc_id matches and, if both have resource lists, the lists have
     * the same size and the same resource_id at each index. If either list is null, the loc_id
     * match alone decides. For example, resources [a,b] equal [a,b] but not [b,a]. other.loc_id
     * must be non-null, because equals is called on it, and the same holds for each resource_id in
     * this list.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdData)) {
            return false;
        }

        AdData other = (AdData) obj;

        if (!other.loc_id.equals(this.loc_id)) {
            return false;
        }

        if (this.resource == null || other.resource == null) {
            return true;
        }

        if (this.resource.size() != other.resource.size()) {
            return false;
        }
        for (int i = 0; i < this.resource.size(); i++) {
            if (!this.resource.get(i).getResource_id().equals(other.resource.get(i).getResource_id())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only loc_id is hashed, since ads without resources equal any ad with the same loc_id.
        return loc_id == null ? 0 : loc_id.hashCode();
    }

    public String getDisplay_rule() {
        return display_rule;
    }

    public String getLoc_display_category() {
        return loc_display_category;
    }

    public String getLoc_id() {
        return loc_id;
    }

    public List<Resource> getResource() {
        return resource;
    }

    public void setDisplay_rule(String display_rule) {
        this.display_rule = display_rule;
    }

    public void setLoc_display_category(String loc_display_category) {
        this.loc_display_category = loc_display_category;
    }

    public void setLoc_id(String loc_id) {
        this.loc_id = loc_id;
    }

    public void setResource(List<Resource> resource) {
        this.resource = resource;
    }
}
