/*
 * Declares saving one PatrolData record and reading back every stored record.
 */
package com.galrorio.smartsteward.dao;

import com.galrorio.smartsteward.data.PatrolData;

import java.util.List;

public interface PatrolDataDao {

      /**
       插入的相关操作
       @param patrol 一个添加对象
       */
      void insert(PatrolData patrol);


      /**
       查询语句返回所有对象
       */
      List<PatrolData> getAll();

}
