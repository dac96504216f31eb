/*
 * An empty final class: it declares no fields, constants or methods.
 */
package com.alvatro.business;

public final class BusinessConstants {
}
