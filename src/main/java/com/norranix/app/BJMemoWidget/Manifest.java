/*
 * Empty public class with only a no-argument constructor.
 */
package com.norranix.app.BJMemoWidget;

public final class Manifest {

	public Manifest() {
	}

}
