/*
 * Holds major, minor and build numbers plus a version name and download URL, each copied straight
 * from the constructor.
 */
package app.model;

public class VersionInfo {
    public int major, minor, build;
    public String versionName, downloadUrl;

    public VersionInfo(int _major, int _minor, int _build,
                       String _versionName, String _downloadUrl) {
        major = _major;
        minor = _minor;
        build = _build;
        versionName = _versionName;
        downloadUrl = _downloadUrl;
    }
}
