-- Stand-in for the platform's base module tables (config, content, apps, levels, files, ...).
CREATE TABLE IF NOT EXISTS config (
  id varchar(32) PRIMARY KEY, app_id varchar(32), create_time datetime, update_time datetime, is_deleted tinyint(1) DEFAULT 0,
  type int, `key` varchar(64), name varchar(64), value text, options varchar(255), visible int, remark varchar(255),
  sort_number smallint, editable tinyint(1),
  KEY idx_config_app_key (app_id, `key`)
);
CREATE TABLE IF NOT EXISTS content (
  id varchar(32) PRIMARY KEY, app_id varchar(32), create_time datetime, update_time datetime, is_deleted tinyint(1) DEFAULT 0,
  content longtext
);
CREATE TABLE IF NOT EXISTS app (
  id varchar(32) PRIMARY KEY, app_id varchar(32), create_time datetime, update_time datetime, is_deleted tinyint(1) DEFAULT 0,
  name varchar(128), log_url varchar(512), status int DEFAULT 1
);
CREATE TABLE IF NOT EXISTS app_ability (
  id varchar(32) PRIMARY KEY, app_id varchar(32), create_time datetime, update_time datetime, is_deleted tinyint(1) DEFAULT 0,
  code varchar(64), is_open tinyint(1),
  KEY idx_app_ability_app (app_id, code)
);
CREATE TABLE IF NOT EXISTS calendar_event (
  id varchar(32) PRIMARY KEY, app_id varchar(32), create_time datetime, update_time datetime, is_deleted tinyint(1) DEFAULT 0,
  title varchar(255), source_type int, source_id varchar(64), info text, place varchar(255), address varchar(255),
  start_time datetime, end_time datetime, remaind_title varchar(255), remaind_info text,
  KEY idx_calendar_event_source (source_id)
);
CREATE TABLE IF NOT EXISTS file_server (
  id varchar(32) PRIMARY KEY, app_id varchar(32), create_time datetime, update_time datetime, is_deleted tinyint(1) DEFAULT 0,
  name varchar(64), host varchar(255)
);
CREATE TABLE IF NOT EXISTS level_type (
  id varchar(32) PRIMARY KEY, app_id varchar(32), create_time datetime, update_time datetime, is_deleted tinyint(1) DEFAULT 0,
  type int, name varchar(64),
  KEY idx_level_type_app (app_id, type)
);
CREATE TABLE IF NOT EXISTS level (
  id varchar(32) PRIMARY KEY, app_id varchar(32), create_time datetime, update_time datetime, is_deleted tinyint(1) DEFAULT 0,
  member_id varchar(32), type int, level int, experience int DEFAULT 0,
  KEY idx_level_app_type (app_id, type, member_id)
);
CREATE TABLE IF NOT EXISTS level_experience (
  id varchar(32) PRIMARY KEY, app_id varchar(32), create_time datetime, update_time datetime, is_deleted tinyint(1) DEFAULT 0,
  member_id varchar(32), type int, experience int, remark varchar(255),
  KEY idx_level_experience_member (member_id, type)
);
CREATE TABLE IF NOT EXISTS single_content (
  id varchar(32) PRIMARY KEY, app_id varchar(32), create_time datetime, update_time datetime, is_deleted tinyint(1) DEFAULT 0,
  title varchar(255), content longtext, read_point int DEFAULT 0
);
