/*
 * Models a three-level region tree for a picker: each JsonBean holds CityBean entries, and each
 * CityBean holds Area entries. All three types implement IItemData, whose getIItemData returns the
 * next level down, so generic code can walk the tree without knowing the concrete types. Area
 * returns null there, which marks it as the last level. getItemText exposes each entry's name as
 * its display text.
 */
package com.syronix.design.picker.bean;

import com.syronix.design.menu.listener.IItemData;

import java.io.Serializable;
import java.util.List;

public class JsonBean implements IItemData, Serializable {

    /**
     * Fixed version id, so serialized instances can still be read after recompiling. Changing it
     * makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = -4329375836462246468L;
    private int id;
    private boolean isSelected;
    private String name;
    private List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the same list object held by this bean, so code walking the tree shares it with
     * getCityList callers.
     */
    @Override
    public List<? extends IItemData> getIItemData() {
        return getCityList();
    }

    /**
     * Reports false for every instance, and setItemSelected below stores nothing, so selection
     * state is not carried through the interface.
     */
    @Override
    public boolean getItemSelected() {
        return false;
    }

    @Override
    public void setItemSelected(boolean isItemSelected) {
    }

    @Override
    public int getItemId() {
        return 0;
    }

    @Override
    public String getItemText() {
        return getName();
    }

    @Override
    public void setItemText(String itemText) {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Last level of the tree. Unlike the other two types, its setItemText writes the name, and
     * getItemId returns the stored id.
     */
    public static class Area implements IItemData {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public String getItemText() {
            return this.name;
        }

        @Override
        public void setItemText(String itemText) {
            this.name = itemText;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public List<? extends IItemData> getIItemData() {
            return null;
        }

        @Override
        public boolean getItemSelected() {
            return false;
        }

        @Override
        public void setItemSelected(boolean isItemSelected) {
        }

        @Override
        public int getItemId() {
            return getId();
        }
    }


    public static class CityBean implements IItemData, Serializable {

        private static final long serialVersionUID = 6359010643089249909L;
        private int id;
        private boolean isSelected;
        private String name;
        /**
         * Holds the Area entries of this city. It is reached through getArea, setArea and
         * getIItemData.
         */
        private List<Area> cityList;

        public List<Area> getArea() {
            return cityList;
        }

        public void setArea(List<Area> city) {
            this.cityList = city;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Hands back the Area list, or null if setArea was never called.
         */
        @Override
        public List<? extends IItemData> getIItemData() {
            return getArea();
        }

        @Override
        public boolean getItemSelected() {
            return false;
        }

        @Override
        public void setItemSelected(boolean isItemSelected) {
        }

        /**
         * Reports 0 for every city rather than the stored id; callers needing the real id must use
         * getId.
         */
        @Override
        public int getItemId() {
            return 0;
        }

        @Override
        public String getItemText() {
            return getName();
        }

        @Override
        public void setItemText(String itemText) {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
