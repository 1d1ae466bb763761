/*
 * Stand-in for the upload library's notification settings (the library is not served). This
 * stand-in shows no notification, so the settings hold nothing.
 */
package net.gotev.uploadservice;

public class UploadNotificationConfig {
}
