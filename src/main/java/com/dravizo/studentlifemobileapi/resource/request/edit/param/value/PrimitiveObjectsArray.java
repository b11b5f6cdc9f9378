package com.dravizo.studentlifemobileapi.resource.request.edit.param.value;

import java.util.ArrayList;

/**
 * The value of an array edit param: JSON primitives, or nested PrimitiveObjectsArray for nested arrays.
 */
public class PrimitiveObjectsArray extends ArrayList<Object> {
}
