/*
 * Holds a library SerialRecord and an inner Config with a path, a name and an enabled flag.
 */
package com.syridor.live.support;

import com.os.libclean.mode.SerialRecord;

public class ConfigHolder {
    public SerialRecord libraryConfig;
    public Config config;

    public class Config {
        public String path;
        public String name;
        public boolean enabled;
    }
}
