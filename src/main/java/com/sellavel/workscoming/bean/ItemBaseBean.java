/*
 * Base bean for list items. It carries an int type that adapters use as a view type, and every
 * subclass is serializable. Equality and hash depend only on the exact runtime class and the type.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

public class ItemBaseBean implements Serializable {
    public int type = 0;

    public ItemBaseBean() {
    }

    public ItemBaseBean(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemBaseBean that = (ItemBaseBean) o;

        // Fields added by subclasses are not compared, so two beans of the same class and type are
        // equal even if their other fields differ.
        return type == that.type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
