/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): Headers under its obfuscated name: h() size, f(i) name, j(i) value.
 */
package zyb.okhttp3;

public interface s {
    int h();

    String f(int index);

    String j(int index);
}
