/* Stand-in for a push-ad SDK type that MS only declares. */
package com.pa.a;

public class w {
}
