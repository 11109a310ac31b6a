-- Stand-in tables for the maker's WeChat and pay modules (wx_app, wx_fans, wx_msg_template, wx_msg_template_subscription, crop_app, pay).
CREATE TABLE IF NOT EXISTS wx_app (
  id varchar(32) NOT NULL PRIMARY KEY,
  app_id varchar(32),
  wx_app_id varchar(64),
  wx_app_secret varchar(128),
  wx_open_platform_id varchar(64),
  name varchar(128),
  service_type int,
  purpose varchar(64) DEFAULT 'default',
  create_time datetime,
  update_time datetime,
  is_deleted tinyint(1) NOT NULL DEFAULT 0,
  KEY idx_wx_app_app (app_id, service_type),
  KEY idx_wx_app_wx (wx_app_id)
);

CREATE TABLE IF NOT EXISTS wx_fans (
  id varchar(32) NOT NULL PRIMARY KEY,
  app_id varchar(32),
  union_id varchar(64),
  appellation varchar(128),
  head_image varchar(512),
  wx_app_id varchar(64),
  type int,
  create_time datetime,
  update_time datetime,
  is_deleted tinyint(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS wx_msg_template (
  id varchar(32) NOT NULL PRIMARY KEY,
  app_id varchar(32),
  type varchar(64),
  name varchar(128),
  service_type int,
  template_id varchar(128),
  create_time datetime,
  update_time datetime,
  is_deleted tinyint(1) NOT NULL DEFAULT 0,
  KEY idx_wx_msg_template (app_id, type)
);

CREATE TABLE IF NOT EXISTS wx_msg_template_subscription (
  id varchar(32) NOT NULL PRIMARY KEY,
  app_id varchar(32),
  name varchar(128),
  open_id varchar(64),
  type varchar(64),
  source_id varchar(64),
  create_time datetime,
  update_time datetime,
  is_deleted tinyint(1) NOT NULL DEFAULT 0,
  KEY idx_wx_msg_template_subscription (open_id, type, source_id)
);

CREATE TABLE IF NOT EXISTS crop_app (
  id varchar(32) NOT NULL PRIMARY KEY,
  app_id varchar(32),
  crop_id varchar(64),
  agent_id int,
  mark varchar(64),
  create_time datetime,
  update_time datetime,
  is_deleted tinyint(1) NOT NULL DEFAULT 0,
  KEY idx_crop_app (crop_id)
);

CREATE TABLE IF NOT EXISTS pay (
  id varchar(32) NOT NULL PRIMARY KEY,
  app_id varchar(32),
  order_id varchar(32),
  order_type varchar(32),
  title varchar(255),
  amount int,
  member_id varchar(32),
  way varchar(32),
  channel varchar(64),
  status varchar(32),
  service_type int,
  out_notify_time datetime,
  create_time datetime,
  update_time datetime,
  is_deleted tinyint(1) NOT NULL DEFAULT 0,
  KEY idx_pay_order (order_id)
);
