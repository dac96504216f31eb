/*
 * Declares an empty package-private class with no members.
 */
package com.alvatro.business.adapter;

class PlaceholderTwo {
}
