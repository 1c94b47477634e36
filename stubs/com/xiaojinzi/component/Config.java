// Stand-in for the Component router's Config (com.xiaojinzi.component, not served by any
// registry): only the members this app calls. Built with Config.with(application).
package com.xiaojinzi.component;

import android.app.Application;

public class Config {

    private final Application application;
    private final String defaultScheme;

    private Config(Builder builder) {
        this.application = builder.application;
        this.defaultScheme = builder.defaultScheme;
    }

    public static Builder with(Application application) {
        return new Builder(application);
    }

    public Application getApplication() {
        return application;
    }

    /** The scheme of the app's route urls, e.g. "JadeToB" for JadeToB://host/path. */
    public String getDefaultScheme() {
        return defaultScheme;
    }

    public static class Builder {

        private final Application application;
        private String defaultScheme = "router";

        private Builder(Application application) {
            if (application == null) {
                throw new NullPointerException("application");
            }
            this.application = application;
        }

        public Builder defaultScheme(String defaultScheme) {
            this.defaultScheme = defaultScheme;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
