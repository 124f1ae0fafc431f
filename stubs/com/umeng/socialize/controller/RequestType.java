// Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry): the kind
// of social service a descriptor asks for.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL, ANALYTICS
}
