-- Tables of the member service: one per @Table domain class. Applied at every start, so every statement is idempotent.
CREATE TABLE IF NOT EXISTS `app_manager` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, appellation varchar(255), head_image varchar(512), member_id varchar(64),
  wechat_open_id varchar(64), mini_program_open_id varchar(64), union_id varchar(64), mobile varchar(255)
);
CREATE TABLE IF NOT EXISTS `app_manager_regist_qrcode` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, href varchar(512), valid_seconds int, scan_status varchar(64)
);
CREATE TABLE IF NOT EXISTS `common_point_setting` (
  id varchar(64) PRIMARY KEY, daily_sign_in_point int, finish_profile_point int
);
CREATE TABLE IF NOT EXISTS `member` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, name varchar(255), appellation varchar(255), birthday varchar(255),
  mobile_phone_number varchar(255), head_image varchar(512), sex int, `number` varchar(255), card_number varchar(255),
  is_frozen tinyint(1), note varchar(512), `level` int, `identity` int, `status` int, city varchar(255),
  KEY idx_member_1 (app_id), KEY idx_member_2 (mobile_phone_number)
);
CREATE TABLE IF NOT EXISTS `member_account` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, `type` int, member_id varchar(64), username varchar(128), password varchar(255),
  bind_status int, UNIQUE KEY idx_member_account_1 (username, app_id), KEY idx_member_account_2 (member_id)
);
CREATE TABLE IF NOT EXISTS `member_balance` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, member_id varchar(64), amount int, current_amount int, `type` int, reference_id varchar(64),
  title varchar(255), icon_image varchar(512), store_id varchar(64), KEY idx_member_balance_1 (member_id)
);
CREATE TABLE IF NOT EXISTS `member_calendar_event` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), member_id varchar(64), calendar_event_id varchar(64),
  remaind_time datetime(3), is_enable_sms_remind tinyint(1), is_enable_wx_remind tinyint(1),
  is_enable_wx_template_remind tinyint(1)
);
CREATE TABLE IF NOT EXISTS `member_coupon` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), is_deleted tinyint(1) DEFAULT 0, member_id varchar(64),
  create_time datetime(3), rule_id varchar(64), rule_type int, `scope` int, scope_description varchar(512), `type` int,
  title varchar(255), icon varchar(512), `status` int, amount int, order_amount int, valid_time datetime(3),
  expire_time datetime(3), use_time datetime(3), use_object_type varchar(64), use_object_id varchar(64), description text,
  share_member_id varchar(64), distributer_id varchar(64), channel_code varchar(255), provider_id varchar(64),
  enable_give varchar(255), receive_way varchar(64), deduct_amount int, KEY idx_member_coupon_1 (rule_id),
  KEY idx_member_coupon_2 (member_id)
);
CREATE TABLE IF NOT EXISTS `member_coupon_give` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), coupon_id varchar(64), rule_id varchar(64), give_time datetime(3), member_id varchar(64),
  nickname varchar(255), head_image varchar(512), receive_time datetime(3), receive_member_id varchar(64),
  receive_nickname varchar(255), receive_head_image varchar(512), title varchar(255), KEY idx_member_coupon_give_1 (coupon_id)
);
CREATE TABLE IF NOT EXISTS `member_coupon_rule` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, rule_name varchar(255), coupon_icon varchar(512), rule_description text,
  coupon_usage_rule text, content_id varchar(64), coupon_title varchar(255), coupon_scope int, scope_description varchar(512),
  rule_type int, coupon_type int, coupon_amount int, coupon_order_amount int, coupon_description text,
  rule_start_time datetime(3), rule_end_time datetime(3), coupon_valid_days_type int, coupon_valid_time datetime(3),
  coupon_expire_time datetime(3), coupon_valid_days int, total_quantity int, quantity_per_day int, member_receive_quantity int,
  member_receive_quantity_per_day int, received_quantity int, used_quantity int, is_aborted tinyint(1), is_published tinyint(1),
  receive_limit text, member_use_quantity_per_day int, visibility varchar(255), show_in_list tinyint(1),
  enable_give varchar(255), store_id varchar(64), `status` varchar(64), deduct_amount int
);
CREATE TABLE IF NOT EXISTS `member_coupon_rule_qrcode` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, coupon_rule_id varchar(64), `type` varchar(64), `page` varchar(512), scene varchar(255),
  server_id varchar(64), url varchar(512), KEY idx_member_coupon_rule_qrcode_1 (coupon_rule_id)
);
CREATE TABLE IF NOT EXISTS `member_coupon_rule_send_to_member` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, rule_id varchar(64), phone varchar(255), receive_status varchar(64), member_id varchar(64),
  nickname varchar(255), head_image varchar(512), quantity int, title varchar(255), union_id varchar(64), receive_way varchar(64)
);
CREATE TABLE IF NOT EXISTS `member_coupon_scope` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), coupon_rule_id varchar(64), coupon_rule_type int,
  reference_id varchar(64), KEY idx_member_coupon_scope_1 (coupon_rule_id), KEY idx_member_coupon_scope_2 (reference_id)
);
CREATE TABLE IF NOT EXISTS `member_daily_sign_in` (
  app_id varchar(64), create_time datetime(3), update_time datetime(3), is_deleted tinyint(1) DEFAULT 0,
  id varchar(32) PRIMARY KEY, member_id varchar(64), `date` varchar(16), point int, consecutive_days int, `rank` int,
  KEY idx_member_daily_sign_in_1 (member_id, `date`)
);
CREATE TABLE IF NOT EXISTS `member_data` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, company varchar(255), `position` varchar(255)
);
CREATE TABLE IF NOT EXISTS `member_level` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, name varchar(255), `type` varchar(64), `level` int
);
CREATE TABLE IF NOT EXISTS `member_level_fee` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, member_level_id varchar(64), name varchar(255), `type` varchar(64), `length` int, amount int,
  shop_scope varchar(255), icon varchar(512), seq_num int, is_allow_unexpired_renewal tinyint(1)
);
CREATE TABLE IF NOT EXISTS `member_level_fee_order` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, member_level_fee_id varchar(64), amount int, pay_way varchar(64), pay_time datetime(3),
  `status` varchar(64), member_id varchar(64), title varchar(255), is_renew tinyint(1), trade_no varchar(255), pay_amount int,
  is_mobile tinyint(1), name varchar(255), phone varchar(255), company varchar(255), `position` varchar(255)
);
CREATE TABLE IF NOT EXISTS `member_level_fee_shop_scope` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, source_id varchar(64), target_id varchar(64), member_level_fee_id varchar(64),
  `type` varchar(64)
);
CREATE TABLE IF NOT EXISTS `member_level_item` (
  id varchar(32) PRIMARY KEY, member_id varchar(64), `level` int, create_time datetime(3), recent tinyint(1),
  is_readed tinyint(1), app_id varchar(64)
);
CREATE TABLE IF NOT EXISTS `member_level_join` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, member_id varchar(64), member_level_id varchar(64), end_time datetime(3),
  `status` varchar(64), KEY idx_member_level_join_1 (member_id)
);
CREATE TABLE IF NOT EXISTS `member_level_order` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, name varchar(255), order_no varchar(255), trade_no varchar(255), pay_status int,
  pay_amount int, pay_time datetime(3), pay_way varchar(64), source_type int, member_id varchar(64)
);
CREATE TABLE IF NOT EXISTS `member_login` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, member_id varchar(64), last_login_time datetime(3), login_count int,
  KEY idx_member_login_1 (member_id)
);
CREATE TABLE IF NOT EXISTS `member_login_item` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, member_login_id varchar(64), open_id varchar(64), member_id varchar(64), `type` int,
  KEY idx_member_login_item_1 (member_id)
);
CREATE TABLE IF NOT EXISTS `member_quantity_summary` (
  app_id varchar(64), total_quantity int, new_quantity int, active_quantity int, `date` varchar(16),
  KEY idx_member_quantity_summary_1 (app_id, `date`)
);
CREATE TABLE IF NOT EXISTS `member_score` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, member_id varchar(64), amount int, store_id varchar(64), lock_version int NOT NULL DEFAULT 0,
  KEY idx_member_score_1 (member_id)
);
CREATE TABLE IF NOT EXISTS `member_score_flow` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, member_id varchar(64), amount int, current_amount int, `type` int, reference_id varchar(64),
  title varchar(255), icon_image varchar(512), store_id varchar(64), KEY idx_member_score_flow_1 (member_id)
);
CREATE TABLE IF NOT EXISTS `member_tag` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), member_id varchar(64), tag_id varchar(64),
  KEY idx_member_tag_1 (member_id)
);
CREATE TABLE IF NOT EXISTS `personality_label` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, member_id varchar(64), name varchar(255), sort_number int,
  KEY idx_personality_label_1 (member_id)
);
CREATE TABLE IF NOT EXISTS `personality_label_template` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, name varchar(255), sort_number int
);
CREATE TABLE IF NOT EXISTS `point_period_increment` (
  id varchar(32) PRIMARY KEY, user_id varchar(64), point_increment int, start_day varchar(16), end_day varchar(16), `index` int,
  `rank` int, create_time datetime(3), app_id varchar(64), KEY idx_point_period_increment_1 (app_id, start_day, end_day)
);
CREATE TABLE IF NOT EXISTS `points` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, amount int, total_amount int, user_id varchar(64), lock_version bigint NOT NULL DEFAULT 0,
  store_id varchar(64), KEY idx_points_1 (user_id)
);
CREATE TABLE IF NOT EXISTS `points_flow` (
  id varchar(32) PRIMARY KEY, create_time datetime(3), update_time datetime(3), is_deleted tinyint(1) DEFAULT 0,
  detail varchar(512), user_id varchar(64), amount int, points_amount int, balance_amount int, actual_amount int,
  `type` varchar(64), scene int, `status` int, remarks varchar(512), points_id varchar(64), business_type varchar(64),
  business_id varchar(64), is_deducted tinyint(1), store_id varchar(64), app_id varchar(64),
  incr_id bigint NOT NULL AUTO_INCREMENT, lock_version bigint NOT NULL DEFAULT 0, UNIQUE KEY uk_points_flow_incr_id (incr_id),
  KEY idx_points_flow_1 (user_id)
);
CREATE TABLE IF NOT EXISTS `points_flow_deduct_record` (
  id varchar(32) PRIMARY KEY, points_flow_id varchar(64), from_points_flow_id varchar(64), amount int, refund_amount int,
  create_time datetime(3), KEY idx_points_flow_deduct_record_1 (points_flow_id)
);
CREATE TABLE IF NOT EXISTS `rolling_lottery` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, title varchar(255), content longtext, cover varchar(512), server_id varchar(64),
  start_time datetime(3), end_time datetime(3), limit_type varchar(64), limit_times int, show_type varchar(64), used_times int,
  `status` varchar(64)
);
CREATE TABLE IF NOT EXISTS `rolling_lottery_award` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, rolling_lottery_id varchar(64), title varchar(255), icon varchar(512), server_id varchar(64),
  sort_number int, quantity int, used_quantity int, rate int, win tinyint(1), award_type varchar(64), award_id varchar(64),
  KEY idx_rolling_lottery_award_1 (rolling_lottery_id)
);
CREATE TABLE IF NOT EXISTS `rolling_lottery_qrcode` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, lottery_id varchar(64), `type` varchar(64), `page` varchar(512), scene varchar(255),
  server_id varchar(64), url varchar(512), KEY idx_rolling_lottery_qrcode_1 (lottery_id),
  KEY idx_rolling_lottery_qrcode_2 (scene)
);
CREATE TABLE IF NOT EXISTS `rolling_lottery_result` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, rolling_lottery_id varchar(64), rolling_lottery_award_id varchar(64), member_id varchar(64),
  win tinyint(1), award_type varchar(64), award_id varchar(64), `code` varchar(255), check_time datetime(3),
  check_status varchar(64), award_title varchar(255), award_icon varchar(512), server_id varchar(64),
  KEY idx_rolling_lottery_result_1 (rolling_lottery_id, member_id)
);
CREATE TABLE IF NOT EXISTS `wallet` (
  id varchar(32) PRIMARY KEY, app_id varchar(64), create_time datetime(3), update_time datetime(3),
  is_deleted tinyint(1) DEFAULT 0, amount int, user_id varchar(64), user_type varchar(64),
  lock_version bigint NOT NULL DEFAULT 0, store_id varchar(64), KEY idx_wallet_1 (user_id)
);
CREATE TABLE IF NOT EXISTS `wallet_flow` (
  id varchar(32) PRIMARY KEY, create_time datetime(3), update_time datetime(3), is_deleted tinyint(1) DEFAULT 0,
  detail varchar(512), user_id varchar(64), user_type varchar(64), amount int, wallet_amount int, balance_amount int,
  actual_amount int, `type` varchar(64), scene int, `status` int, `level` int, remarks varchar(512), confirm_time datetime(3),
  finish_time datetime(3), app_type int, wallet_id varchar(64), business_type varchar(64), business_id varchar(64),
  is_deducted tinyint(1), store_id varchar(64), app_id varchar(64), incr_id bigint NOT NULL AUTO_INCREMENT,
  lock_version bigint NOT NULL DEFAULT 0, refund_id varchar(64), UNIQUE KEY uk_wallet_flow_incr_id (incr_id),
  KEY idx_wallet_flow_1 (user_id)
);
CREATE TABLE IF NOT EXISTS `wallet_flow_deduct_record` (
  id varchar(32) PRIMARY KEY, wallet_flow_id varchar(64), from_wallet_flow_id varchar(64), amount int, refund_amount int,
  create_time datetime(3), KEY idx_wallet_flow_deduct_record_1 (wallet_flow_id)
);
