// Stand-in for the PlayHaven SDK's base request, named in its delegates' callbacks.
package com.playhaven.src.common;

public class PHAPIRequest {
}
