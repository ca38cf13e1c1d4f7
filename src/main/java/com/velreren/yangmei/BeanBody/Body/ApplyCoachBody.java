/*
 * Serializable type with no fields or methods of its own.
 */
package com.velreren.yangmei.BeanBody.Body;

import java.io.Serializable;

public class ApplyCoachBody implements Serializable {

}
