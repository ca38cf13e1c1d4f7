-- Makes china_pcz_v4.db, the area database that DB/ChinaPczHelper reads:
--   sqlite3 china_pcz_v4.db < china_pcz_v4.sql
CREATE TABLE T_Province (ProID INTEGER PRIMARY KEY, ProName TEXT);
CREATE TABLE T_City (CityID INTEGER PRIMARY KEY, ProID INTEGER, CityName TEXT);
CREATE TABLE T_Zone (ZoneID INTEGER PRIMARY KEY, CityID INTEGER, ZoneName TEXT);
CREATE TABLE dim_prov_info (prov_id TEXT PRIMARY KEY, prov_name TEXT);
CREATE TABLE dim_city_info (city_id TEXT PRIMARY KEY, prov_id TEXT, city_name TEXT);
CREATE TABLE dim_area_info (area_id TEXT PRIMARY KEY, city_id TEXT, area_name TEXT);

INSERT INTO dim_prov_info VALUES ('110000', '北京市'), ('310000', '上海市'), ('330000', '浙江省'), ('440000', '广东省');
INSERT INTO dim_city_info VALUES
  ('110100', '110000', '北京市'),
  ('310100', '310000', '上海市'),
  ('330100', '330000', '杭州市'), ('330200', '330000', '宁波市'),
  ('440100', '440000', '广州市'), ('440300', '440000', '深圳市');
INSERT INTO dim_area_info VALUES
  ('110101', '110100', '东城区'), ('110102', '110100', '西城区'), ('110105', '110100', '朝阳区'), ('110108', '110100', '海淀区'),
  ('310101', '310100', '黄浦区'), ('310104', '310100', '徐汇区'), ('310115', '310100', '浦东新区'),
  ('330102', '330100', '上城区'), ('330106', '330100', '西湖区'), ('330108', '330100', '滨江区'),
  ('330203', '330200', '海曙区'), ('330212', '330200', '鄞州区'),
  ('440103', '440100', '荔湾区'), ('440104', '440100', '越秀区'), ('440106', '440100', '天河区'),
  ('440303', '440300', '罗湖区'), ('440304', '440300', '福田区'), ('440305', '440300', '南山区');

INSERT INTO T_Province SELECT rowid, prov_name FROM dim_prov_info;
INSERT INTO T_City SELECT c.rowid, p.rowid, c.city_name FROM dim_city_info c JOIN dim_prov_info p ON p.prov_id = c.prov_id;
INSERT INTO T_Zone SELECT a.rowid, c.rowid, a.area_name FROM dim_area_info a JOIN dim_city_info c ON c.city_id = a.city_id;
