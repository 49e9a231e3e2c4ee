-- Stand-in for a Domínio SQL Anywhere database to export from (ODBC data source "origem"), on H2:
-- owner bethadba, companies in geempre, children keyed by codi_emp, an FK chain two deep
-- (geempre <- ctcontas <- ctlancto), a self-referencing FK (ctcontas.codi_cta_sup), text with
-- a quote, a tab and a line break, nulls, dates and decimals, no binary columns; efnotas_itens has no
-- codi_emp (it reaches geempre only through efnotas, as a rules 'relacionamento' does).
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

insert into bethadba.geempre values(1, 'Comercial Alfa Ltda', '12345678000190', 1, '2015-03-02');
insert into bethadba.geempre values(2, 'Padaria D''Ouro Ltda', '12345678000270', 1, '2018-07-15');
insert into bethadba.geempre values(3, 'Joao da Silva', null, null, null);

insert into bethadba.ctcontas values(1, 1, 'Ativo', '1', null);
insert into bethadba.ctcontas values(1, 2, 'Caixa', '1.1', 1);
insert into bethadba.ctcontas values(1, 3, 'Receitas', '3', null);
insert into bethadba.ctcontas values(1, 4, 'Vendas', '3.1', 3);
insert into bethadba.ctcontas values(2, 1, 'Ativo', '1', null);
insert into bethadba.ctcontas values(2, 2, 'Bancos', '1.2', 1);

insert into bethadba.ctlancto values(1, 1, '2024-01-05', 2, 4, 1500.50, 'Venda a vista');
insert into bethadba.ctlancto values(1, 2, '2024-01-06', 2, 4, 99.90, 'Venda NF 12' || char(9) || 'cliente "Beta"' || char(13) || char(10) || 'segunda linha');
insert into bethadba.ctlancto values(1, 3, '2024-02-10', 2, null, 0.01, null);
insert into bethadba.ctlancto values(2, 1, '2024-03-15', 2, null, 2300.00, 'Deposito d''agua');

insert into bethadba.efclientes values(1, 1, 'Mercado O''Brien', '11222333000144');
insert into bethadba.efclientes values(1, 2, 'Consumidor final', null);
insert into bethadba.efclientes values(2, 1, 'Lanchonete Central', '55666777000188');

insert into bethadba.foempregados values(1, 1, 'Maria Souza', '2019-05-02', 2500.00, null);
insert into bethadba.foempregados values(1, 2, 'Jose Pereira', '2021-11-16', 1850.75, 2);
insert into bethadba.foempregados values(2, 1, 'Ana Lima', '2022-01-10', null, null);

insert into bethadba.efnotas values(1, 1, 101);
insert into bethadba.efnotas values(2, 2, 201);
insert into bethadba.efnotas values(3, 3, 301);

insert into bethadba.efnotas_itens values(1, 1, 'Parafuso');
insert into bethadba.efnotas_itens values(1, 2, 'Porca');
insert into bethadba.efnotas_itens values(2, 1, 'Farinha');
insert into bethadba.efnotas_itens values(3, 1, 'Martelo');

-- The office's client code at the vendor: the support utility's export file is named <codigo_cliente>_EXPORTACAO_…
-- (OdbcConnectionFrame, QueryBuilder.queryOfficeClients). A view, so the sample export's table list stays as it is.
create view bethadba.geatendimento_dados_escritorio as select 4321 as codigo_cliente;

-- The rules table RulesLoader falls back on when the rules server does not answer, one row per rule:
-- tipo = position of its section in configuracao.xml (15 = Inconsistencias; 7 = a <tabela> of the relacionamento
-- of bethadba.geempre / codi_emp, which RulesLoader.buildRelationSection wraps in that element), xml = the rule's element
-- (read with getBinaryStream, which H2 serves from text too). A view, so the export's table list stays as it is.
create view bethadba.geRegrasExpImp as select 15 as tipo, 'foempregados.transf_codi_emp' as id, cast('<Inconsistencia tipo="1" nome="FOLHA" tipoRelatorio="2" mensagem="Empregados transferidos para outra empresa: exporte tamb&#233;m a empresa de destino." tituloColuna="">select transf_codi_emp from bethadba.foempregados where codi_emp = [codi_emp] and transf_codi_emp is not null</Inconsistencia>' || char(13) || char(10) as clob) as xml
	union all select 7, 'bethadba.efnotas_itens', cast('<tabela nome="bethadba.efnotas_itens"><relacionar tabelas="bethadba.efnotas,bethadba.geempre" coluna="codi_emp"/></tabela>' || char(13) || char(10) as clob);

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
