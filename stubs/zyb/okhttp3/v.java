/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): MediaType under its obfuscated name; callers use its toString.
 */
package zyb.okhttp3;

public interface v {
}
