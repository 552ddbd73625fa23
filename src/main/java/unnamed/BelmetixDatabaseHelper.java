/*
 * Defines the SQLite schema of the local database file and hands out connections to it through
 * SQLiteOpenHelper. On a fresh install onCreate builds every table: lookup tables for locations,
 * work years, salaries, words, job categories, job types and education, four name/date history
 * tables and a system-message table. Each DAO class builds its own instance of this helper and
 * reads or writes these tables through it.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BelmetixDatabaseHelper extends SQLiteOpenHelper
{

    public BelmetixDatabaseHelper(Context context)
    {
        // Schema version 2; opening a database stored at a lower version makes the framework call
        // onUpgrade instead of onCreate.
        super(context, "belmetix.db", null, 2);
    }

    public void onCreate(SQLiteDatabase sqlitedatabase)
    {
        // Every column here is text, ids and flags included, so other code compares them with
        // string literals such as '1'.
        sqlitedatabase.execSQL("create table t_loaction(location_id varchar(10) not null  ,super_location_id varchar(10) ,location_level varchar(1) not null ,location_name varchar(50) not null,use_flag varchar(1) not null,hot_flag varchar(1) not null)");
        sqlitedatabase.execSQL("create table t_work_years(work_years_id varchar(10) not null  ,work_years_info varchar(200))");
        sqlitedatabase.execSQL("create table t_salary(salary_id varchar(10) not null ,salary_type varchar(2),salary_min varchar(10) not null  ,salary_max varchar(10))");
        sqlitedatabase.execSQL("create table t_word(word_id varchar(10) not null  ,word varchar(50))");
        sqlitedatabase.execSQL("create table t_category(job_category_id varchar(10) not null  ,job_category_info varchar(200),job_category_lever varchar(1) not null,job_category_super_id varchar(10))");
        sqlitedatabase.execSQL("create table t_job_type(job_type_id varchar(10) not null  ,job_type_info varchar(200))");
        sqlitedatabase.execSQL("create table t_education(_id integer primary key,education_id varchar(50),education_info varchar(50))");
        sqlitedatabase.execSQL("create table personal_history(name varchar(50) not null,date varchar(20) not null)");
        sqlitedatabase.execSQL("create table ht_history(name varchar(50) not null,date varchar(20) not null)");
        sqlitedatabase.execSQL("create table job_history(name varchar(50) not null,date varchar(20) not null)");
        sqlitedatabase.execSQL("create table enterprise_history(name varchar(50) not null,date varchar(20) not null)");
        sqlitedatabase.execSQL("create table sys_msg(_id integer primary key,send_id varchar(50),send_message varchar(500),ticker varchar(500),title varchar(200),after_open varchar(2),after_open_info varchar(500),description varchar(500),read_flag char(1),add_time varchar(50))");
    }

    public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
        // Whatever the old and new versions are, an upgrade only creates t_education, and this
        // execSQL throws if that table already exists.
        sqlitedatabase.execSQL("create table t_education(_id integer primary key,education_id varchar(50),education_info varchar(50))");
    }
}
