// Stand-in for the PlayHaven SDK's content, named in its delegates' callbacks.
package com.playhaven.src.publishersdk.content;

public class PHContent {
}
