package com.welrivex.fm.send.dao.basic;

import java.util.List;

/**该类为基础数据接口类
 * @param <T>
 */
public interface IBasicDAO<T> {
	
	/**
	 * In BasicDAOImpl, add, mod, rmv and rmvBatch return 0 on success, 1 otherwise.
	 */
	public int add(T t);

	public int mod(T t);

	public int rmv(T t);
	
	/**批量删除数据
	 * @param t 含有多个可能key的类
	 * @return
	 */
	public int rmvBatch(T t);
	
	public T seach(T t);
	
	public T seachBySql(T t, String sql, Object[] paramObjects);

	public List<T> seachList(T t);
}
