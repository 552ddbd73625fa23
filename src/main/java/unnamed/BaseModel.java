/*
 * Database model base holding the integer row id shared by subclasses.
 */
package unnamed;

/**
 * 数据库model基类，包含id
 *
 */
public class BaseModel {
	protected int id;
}
