package com.syronix.page.provider;

/** The page keeps the system's soft-keyboard handling. */
public class KeyBoardProvider extends BaseProvider implements IKeyBoardProvider {
}
