/*
 * A HashMap from String keys to String values, holding one profile line's attributes.
 */
package app.account.api;

import java.util.HashMap;

public class AccountAttributes extends HashMap<String, String> {
}
