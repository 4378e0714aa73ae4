/*
 * Declares an empty class with no fields and no methods of its own.
 */
package com.bravano.vvportal.dict.fav;

public class DictFavEmpty {
}
