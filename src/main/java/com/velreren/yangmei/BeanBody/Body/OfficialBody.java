/*
 * Pairs one OfficialDetail with a list of OfficialDongTai entries from the same response.
 */
package com.velreren.yangmei.BeanBody.Body;

import com.velreren.yangmei.BeanBody.Inner.OfficialDetail;
import com.velreren.yangmei.BeanBody.Inner.OfficialDongTai;

import java.io.Serializable;
import java.util.List;

public class OfficialBody implements Serializable {
    public OfficialDetail detail;
    public List<OfficialDongTai> list;
}
