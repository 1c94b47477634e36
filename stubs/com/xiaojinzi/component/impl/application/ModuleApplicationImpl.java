// Stand-in for the Component router's ModuleApplicationImpl (com.xiaojinzi.component, not served
// by any registry): the base of the generated <Host>ModuleApplicationGeneratedDefault classes,
// which register their host with every center in onCreate and remove it in onDestroy.
package com.xiaojinzi.component.impl.application;

import android.app.Application;

public abstract class ModuleApplicationImpl {

    private Application application;

    public void initList() {
    }

    public void onCreate(Application application) {
        this.application = application;
    }

    public void onDestroy() {
        this.application = null;
    }

    public abstract String getHost();

    /** The application given to onCreate, null before it and after onDestroy. */
    public Application getApplication() {
        return application;
    }
}
