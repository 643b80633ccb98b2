// Stand-in for the OUYA ODK's tv.ouya.console.api.GamerInfo (the signed-in gamer; used as a type only).
package tv.ouya.console.api;

/**
 * Empty here, whereas the ODK's GamerInfo carries the gamer's username and UUID.
 */
public class GamerInfo {
}
