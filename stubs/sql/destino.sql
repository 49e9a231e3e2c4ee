-- Stand-in for a Domínio SQL Anywhere database to import into (ODBC data source "destino"), on H2:
-- the same bethadba tables as origem.sql, some rows already present; company 1 here is another
-- company than origem's company 1 (the code clash an import must map), company 10 exists only here.
-- Run by stubs.OdbcDriver after catalog.sql when it creates the database.

create schema bethadba;

create table bethadba.geempre(
	codi_emp integer not null,
	nome_emp varchar(60) not null,
	cgce_emp varchar(18) null,
	tins_emp smallint null,
	dcad_emp date null,
	constraint pk_geempre primary key(codi_emp));

create table bethadba.ctcontas(
	codi_emp integer not null,
	codi_cta integer not null,
	nome_cta varchar(60) not null,
	clas_cta varchar(20) not null,
	codi_cta_sup integer null,
	constraint pk_ctcontas primary key(codi_emp, codi_cta),
	constraint fk_ctcontas_geempre foreign key(codi_emp) references bethadba.geempre(codi_emp),
	constraint fk_ctcontas_ctcontas foreign key(codi_emp, codi_cta_sup) references bethadba.ctcontas(codi_emp, codi_cta));

create table bethadba.ctlancto(
	codi_emp integer not null,
	nume_lan integer not null,
	data_lan date not null,
	cdeb_lan integer null,
	ccre_lan integer null,
	vlor_lan numeric(13,2) not null,
	chis_lan varchar(200) null,
	constraint pk_ctlancto primary key(codi_emp, nume_lan),
	constraint fk_ctlancto_debito foreign key(codi_emp, cdeb_lan) references bethadba.ctcontas(codi_emp, codi_cta),
	constraint fk_ctlancto_credito foreign key(codi_emp, ccre_lan) references bethadba.ctcontas(codi_emp, codi_cta));

create table bethadba.efclientes(
	codi_emp integer not null,
	codi_cli integer not null,
	nome_cli varchar(60) not null,
	cgce_cli varchar(18) null,
	constraint pk_efclientes primary key(codi_emp, codi_cli),
	constraint fk_efclientes_geempre foreign key(codi_emp) references bethadba.geempre(codi_emp));

create table bethadba.foempregados(
	codi_emp integer not null,
	i_empregados integer not null,
	nome varchar(60) not null,
	admissao date not null,
	salario numeric(12,2) null,
	transf_codi_emp integer null,
	constraint pk_foempregados primary key(codi_emp, i_empregados),
	constraint fk_foempregados_geempre foreign key(codi_emp) references bethadba.geempre(codi_emp));

create table bethadba.efnotas(
	i_nota integer not null,
	codi_emp integer not null,
	nume_not integer not null,
	constraint pk_efnotas primary key(i_nota),
	constraint fk_efnotas_geempre foreign key(codi_emp) references bethadba.geempre(codi_emp));

create table bethadba.efnotas_itens(
	i_nota integer not null,
	i_item integer not null,
	desc_ite varchar(60) not null,
	constraint pk_efnotas_itens primary key(i_nota, i_item),
	constraint fk_efnotas_itens_efnotas foreign key(i_nota) references bethadba.efnotas(i_nota));

insert into bethadba.geempre values(1, 'Escritorio Contabil Gama SA', '98765432000110', 1, '2010-01-04');
insert into bethadba.geempre values(10, 'Industria Delta Ltda', '44555666000177', 1, '2020-09-01');

insert into bethadba.ctcontas values(1, 1, 'Ativo', '1', null);
insert into bethadba.ctcontas values(1, 2, 'Caixa', '1.1', 1);
insert into bethadba.ctcontas values(10, 1, 'Ativo', '1', null);

insert into bethadba.ctlancto values(1, 1, '2023-12-28', 2, null, 750.00, 'Saldo inicial');

insert into bethadba.efclientes values(10, 1, 'Distribuidora Epsilon', null);

insert into bethadba.foempregados values(1, 1, 'Carlos Gama', '2010-02-01', 4200.00, null);

-- note 5 has origem's note number 201: an association by nume_not finds it, with its item 1
insert into bethadba.efnotas values(5, 10, 201);

insert into bethadba.efnotas_itens values(5, 1, 'Farinha');

-- The other tables ExportReport's per-company count query names (dadosOrigem.txt and the import's
-- difference report), empty; views, so the export's table list stays as it is.
create view bethadba.effornece as select codi_emp from bethadba.geempre where 1 = 0;
create view bethadba.efsaidas as select codi_emp from bethadba.geempre where 1 = 0;
create view bethadba.efentradas as select codi_emp from bethadba.geempre where 1 = 0;
create view bethadba.efservicos as select codi_emp from bethadba.geempre where 1 = 0;
create view bethadba.efsdoimp as select codi_emp from bethadba.geempre where 1 = 0;
create view bethadba.pabens as select codi_emp from bethadba.geempre where 1 = 0;
create view bethadba.fomovto as select codi_emp from bethadba.geempre where 1 = 0;
create view bethadba.fovariavel as select codi_emp from bethadba.geempre where 1 = 0;
create view bethadba.foeventos as select codi_emp from bethadba.geempre where 1 = 0;
create view bethadba.foparmto as select codi_emp, codi_emp as codi_emp_eve from bethadba.geempre where 1 = 0;
create view bethadba.fofilhos as select codi_emp from bethadba.geempre where 1 = 0;
create view bethadba.focalcinss_movto as select codi_emp from bethadba.geempre where 1 = 0;
