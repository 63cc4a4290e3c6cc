-- Schema bazei de date; ruleaza la fiecare pornire, deci doar CREATE TABLE IF NOT EXISTS.
CREATE TABLE IF NOT EXISTS locations (id INT PRIMARY KEY, denumire VARCHAR(100), activ INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS products (id INT PRIMARY KEY, id_categorie INT, denumire VARCHAR(200), activ INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS categorii (id INT PRIMARY KEY, denumire VARCHAR(100), id_tva INT);
CREATE TABLE IF NOT EXISTS cote_tva (id INT PRIMARY KEY, valoare DECIMAL(6,4));
CREATE TABLE IF NOT EXISTS unitati_masura (id INT PRIMARY KEY, denumire VARCHAR(20));
CREATE TABLE IF NOT EXISTS tipuri_articol (id INT PRIMARY KEY, code VARCHAR(20), stock_type VARCHAR(20) DEFAULT 'NESETAT',
	credit_account VARCHAR(20), debit_account VARCHAR(20));
CREATE TABLE IF NOT EXISTS stocks (id INT PRIMARY KEY, id_tip_articol INT, label VARCHAR(200), id_unit INT, activ INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS gestiuni (id INT PRIMARY KEY, warehouse_code VARCHAR(20), goods_account VARCHAR(20),
	raw_material_account VARCHAR(20), grupa VARCHAR(20));
CREATE TABLE IF NOT EXISTS clienti (id INT PRIMARY KEY, tip VARCHAR(2) DEFAULT 'PJ', denumire VARCHAR(200), activ INT DEFAULT 1,
	furnizor INT DEFAULT 0, grupa VARCHAR(50), cui VARCHAR(20), cnp VARCHAR(20));
CREATE TABLE IF NOT EXISTS facturi_primite (id INT PRIMARY KEY, id_furnizor INT, tip_factura VARCHAR(20) DEFAULT 'Factura',
	nr_factura VARCHAR(30), data_emiterii DATE, data_scadenta DATE);
CREATE TABLE IF NOT EXISTS niruri (id INT PRIMARY KEY, numar_nir INT, id_factura INT);
CREATE TABLE IF NOT EXISTS nir_entries (id INT PRIMARY KEY, id_nir INT, id_magazie INT, ingredient_id INT, denumire_produs VARCHAR(200),
	um VARCHAR(20), cant DOUBLE, valoare_cumparare DOUBLE, tva_furnizor_total DOUBLE, id_tva INT, ppuvtva DOUBLE);
-- documentele de consum si de inventar, deosebite prin tip (CONSUM / INVENTAR)
CREATE TABLE IF NOT EXISTS documente (id INT PRIMARY KEY, tip VARCHAR(10), doc_number INT, doc_date DATE, warehouse_id INT);
CREATE TABLE IF NOT EXISTS documente_linii (id INT PRIMARY KEY, document_id INT, product_id INT, name VARCHAR(200), unit VARCHAR(20),
	quantity DOUBLE, line_value DOUBLE);
CREATE TABLE IF NOT EXISTS modificari_pret (id INT PRIMARY KEY, id_stock INT, data_modificare TIMESTAMP, pret_nou DOUBLE);
CREATE TABLE IF NOT EXISTS intrari_stoc (id INT PRIMARY KEY, id_stock INT, id_gestiune INT, data TIMESTAMP, cantitate DOUBLE, pret DOUBLE);
CREATE TABLE IF NOT EXISTS facturi_emise (id INT PRIMARY KEY, numar VARCHAR(30), data DATE, scadenta DATE, id_client INT,
	tip_document VARCHAR(30) DEFAULT 'FACTURA');
CREATE TABLE IF NOT EXISTS facturi_emise_linii (id INT PRIMARY KEY, id_factura INT, id_produs INT, denumire VARCHAR(200), um VARCHAR(20),
	cantitate DOUBLE, valoare DOUBLE, tva DOUBLE, pret DOUBLE);
CREATE TABLE IF NOT EXISTS counters (name VARCHAR(100) PRIMARY KEY, description VARCHAR(200), val INT);
