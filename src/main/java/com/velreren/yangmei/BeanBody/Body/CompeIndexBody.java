/*
 * Serializable index data holding a list of SlideInner entries and an ArrayList of CompeTypeInner
 * entries, both null until filled.
 */
package com.velreren.yangmei.BeanBody.Body;

import com.velreren.yangmei.BeanBody.Inner.CompeTypeInner;
import com.velreren.yangmei.BeanBody.Inner.SlideInner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompeIndexBody implements Serializable {


    public List<SlideInner> slide;
    public ArrayList<CompeTypeInner> typelist;
}
