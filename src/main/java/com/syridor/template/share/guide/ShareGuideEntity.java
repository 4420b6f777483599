package com.syridor.template.share.guide;

/**
 * The home share pop-up config ("homeSharePopConfig") inside the server's common config. The app
 * only caches it as JSON and hands it to ShareGuideManager; no field of it is read yet.
 */
public class ShareGuideEntity {
}
