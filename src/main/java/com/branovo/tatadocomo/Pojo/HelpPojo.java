/*
 * Menu entry record holding a name, an image, an action URL and an action string, each read and
 * written through its own getter and setter.
 */
package com.branovo.tatadocomo.Pojo;

public class HelpPojo {

    /**
     * All four values start null. Nothing here checks them, so an unset URL or action is returned
     * as null.
     */
    private String menuName;
    private String menuImage;
    private String menuActionURL;
    private String menuAction;

    public HelpPojo() {
        menuName = menuName;
        menuImage = menuImage;
        menuActionURL = menuActionURL;
        menuAction = menuAction;

    }

    public String getMenuAction() {
        return menuAction;
    }

    public String getMenuActionURL() {
        return menuActionURL;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuAction(String menuAction) {
        this.menuAction = menuAction;
    }

    public void setMenuActionURL(String menuActionURL) {
        this.menuActionURL = menuActionURL;
    }

    public void setMenuImage(String menuImage) {
        this.menuImage = menuImage;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }


}
