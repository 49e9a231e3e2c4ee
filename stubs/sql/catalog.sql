-- Stand-in for SQL Anywhere's system catalog on H2: the sys views PrileRen queries
-- (SchemaReader, TableRef.countAllRows, RulesLoader.hasRulesTable), built over H2's
-- INFORMATION_SCHEMA, plus DSDBA.PC_FOSTATUS_ADD and db_property('File').
-- Names compare case-insensitively, as in SQL Anywhere. Run by stubs.OdbcDriver
-- before <dsn>.sql when it creates a database.

create schema if not exists sys;
create schema if not exists dsdba;

-- users (owners): one per schema
create view sys.sysuserperm as
select cast(row_number() over (order by schema_name) as integer) as user_id,
	cast(schema_name as varchar_ignorecase) as user_name
from information_schema.schemata
where schema_name <> 'information_schema';

-- tables; table_type BASE/VIEW; "count" = rows
create view sys.systable as
select cast(row_number() over (order by t.table_schema, t.table_name) as integer) as table_id,
	cast(t.table_name as varchar_ignorecase) as table_name,
	u.user_id as creator,
	cast(case t.table_type when 'BASE TABLE' then 'BASE' when 'VIEW' then 'VIEW' else 'GBL TEMP' end as varchar_ignorecase) as table_type,
	t.row_count_estimate as "count"
from information_schema.tables t
join sys.sysuserperm u on u.user_name = t.table_schema;

-- columns by table_id; nothing is compressed here
create view sys.systabcol as
select t.table_id,
	cast(c.ordinal_position as smallint) as column_id,
	cast(c.column_name as varchar_ignorecase) as column_name,
	cast(0 as tinyint) as "compressed"
from information_schema.columns c
join sys.sysuserperm u on u.user_name = c.table_schema
join sys.systable t on t.creator = u.user_id and t.table_name = c.table_name;

-- columns by owner and table name, with SQL Anywhere type names
create view sys.syscolumns as
select cast(c.table_schema as varchar_ignorecase) as creator,
	cast(c.column_name as varchar_ignorecase) as cname,
	cast(c.table_name as varchar_ignorecase) as tname,
	cast(case c.data_type
		when 'character varying' then 'varchar'
		when 'character' then 'char'
		when 'character large object' then 'long varchar'
		when 'binary varying' then 'binary'
		when 'binary large object' then 'long binary'
		when 'double precision' then 'double'
		when 'real' then 'float'
		when 'decimal' then 'numeric'
		when 'boolean' then 'bit'
		else c.data_type end as varchar) as coltype,
	case c.is_nullable when 'YES' then 'Y' else 'N' end as nulls,
	cast(case
		when c.character_maximum_length is not null then least(c.character_maximum_length, 2147483647)
		when c.data_type in ('numeric', 'decimal') then c.numeric_precision
		when c.data_type in ('smallint') then 2
		when c.data_type in ('tinyint', 'boolean') then 1
		when c.data_type in ('bigint', 'time', 'timestamp', 'double precision') then 8
		else 4 end as integer) as length,
	cast(case when c.data_type in ('numeric', 'decimal') then c.numeric_scale else 0 end as integer) as syslength,
	case when exists (select 1 from information_schema.table_constraints tc
		join information_schema.key_column_usage k on k.constraint_schema = tc.constraint_schema and k.constraint_name = tc.constraint_name
		where tc.constraint_type = 'PRIMARY KEY' and k.table_schema = c.table_schema
		and k.table_name = c.table_name and k.column_name = c.column_name) then 'Y' else 'N' end as in_primary_key,
	cast(c.ordinal_position as smallint) as colno
from information_schema.columns c
where c.table_schema <> 'information_schema';

-- foreign keys; role = constraint name, columns = 'child IS parent,...'
create view sys.sysforeignkeys as
select cast(fk.table_schema as varchar_ignorecase) as foreign_creator,
	cast(fk.table_name as varchar_ignorecase) as foreign_tname,
	cast(pk.table_schema as varchar_ignorecase) as primary_creator,
	cast(pk.table_name as varchar_ignorecase) as primary_tname,
	cast(rc.constraint_name as varchar_ignorecase) as role,
	cast((select listagg(kf.column_name || ' IS ' || kp.column_name, ',') within group (order by kf.ordinal_position)
		from information_schema.key_column_usage kf
		join information_schema.key_column_usage kp on kp.constraint_schema = rc.unique_constraint_schema
			and kp.constraint_name = rc.unique_constraint_name and kp.ordinal_position = kf.position_in_unique_constraint
		where kf.constraint_schema = rc.constraint_schema and kf.constraint_name = rc.constraint_name) as varchar) as columns
from information_schema.referential_constraints rc
join information_schema.table_constraints fk on fk.constraint_schema = rc.constraint_schema and fk.constraint_name = rc.constraint_name
join information_schema.table_constraints pk on pk.constraint_schema = rc.unique_constraint_schema and pk.constraint_name = rc.unique_constraint_name;

-- DSDBA.PC_FOSTATUS_ADD(flag, value): keeps the flag (e.g. 'NO-TRIGGER' = 'SIM' during an import)
create table dsdba.fostatus(flag varchar(40) primary key, valor varchar(40));
create alias dsdba.pc_fostatus_add for 'stubs.SqlAnywhere.fostatusAdd';

-- db_property('File'): the database file
create alias db_property for 'stubs.SqlAnywhere.dbProperty';
