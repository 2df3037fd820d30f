// Stand-in for Segment's event properties: a map of names to values.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Properties extends LinkedHashMap<String, Object> {
}
