/*
 * Base class with three do-nothing methods; Box calls only loadUrl.
 */
package com.ue.box;

public abstract class BoxAgency {

    public void loadUrl(String url) {

    }

    public void remove() {

    }

    public void look() {

    }
}
